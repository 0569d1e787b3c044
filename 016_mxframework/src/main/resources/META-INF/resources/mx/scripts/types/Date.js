(mx.types = mx.types || {})["Date"] = { name: "mx.types.Date" };
