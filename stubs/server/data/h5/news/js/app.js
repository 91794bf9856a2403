document.title = "离线资讯";
