(mx.types = mx.types || {})["Object"] = { name: "mx.types.Object" };
