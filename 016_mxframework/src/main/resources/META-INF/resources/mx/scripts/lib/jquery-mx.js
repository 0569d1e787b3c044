(mx.lib = mx.lib || {})["jquery-mx"] = { name: "mx.lib.jquery-mx" };
