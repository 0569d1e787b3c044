var mx=window.mx||{};mx.version="1.0";
