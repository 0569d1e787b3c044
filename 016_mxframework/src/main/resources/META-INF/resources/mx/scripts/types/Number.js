(mx.types = mx.types || {})["Number"] = { name: "mx.types.Number" };
