<?php // Stand-in for the app's PHP API (the real one can't be had): register, login, logout.
$file = sys_get_temp_dir() . '/dpboss_users.json';
$users = json_decode(@file_get_contents($file), true) ?: [];
$mobile = $_POST['mobile'] ?? '';
$password = $_POST['password'] ?? '';
switch ($_POST['action'] ?? '') {
    case 'register':
        if (count(array_filter($_POST)) < 6 || isset($users[$mobile])) exit('{"message":"Mobile taken or field missing"}');
        $users[$mobile] = ['password' => password_hash($password, PASSWORD_DEFAULT)] + $_POST;
        file_put_contents($file, json_encode($users));
        exit('{}');
    case 'login':
        if (!password_verify($password, $users[$mobile]['password'] ?? '')) exit('{"message":"Wrong mobile or password"}');
        session_start();
        exit(json_encode(['phpsessid' => session_id(), 'session_name' => session_name()]));
    case 'logout':
        session_start();
        session_destroy();
}
