(mx.types = mx.types || {})["Function"] = { name: "mx.types.Function" };
