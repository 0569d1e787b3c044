var mx = window.mx || (window.mx = {});
