(mx.types = mx.types || {})["Array"] = { name: "mx.types.Array" };
