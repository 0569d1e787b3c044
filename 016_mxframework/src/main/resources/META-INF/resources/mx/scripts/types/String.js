(mx.types = mx.types || {})["String"] = { name: "mx.types.String" };
