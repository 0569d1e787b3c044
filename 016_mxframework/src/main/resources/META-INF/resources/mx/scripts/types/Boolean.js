(mx.types = mx.types || {})["Boolean"] = { name: "mx.types.Boolean" };
