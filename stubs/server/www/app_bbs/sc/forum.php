<!-- Stand-in for the portal's forum page (ApiClient.BBS_FORUM_URL): shows who the app logs in through uselogin(base64 JSON). -->
<html><head><meta charset="UTF-8"><title>论坛</title>
<script>
function uselogin(base64) {
    var user = JSON.parse(decodeURIComponent(escape(atob(base64.replace(/\s/g, '')))));
    document.getElementById('who').textContent = '已登录：' + (user.name || user.username);
}
</script></head>
<body><h3>论坛</h3><p id="who">未登录</p><p>这是占位的论坛页面。</p></body></html>
