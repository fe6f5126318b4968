// served from assets by the web cache instead of the network
window.GAME_BOOT = true;
