(mx.lib = mx.lib || {})["jquery-aop"] = { name: "mx.lib.jquery-aop" };
