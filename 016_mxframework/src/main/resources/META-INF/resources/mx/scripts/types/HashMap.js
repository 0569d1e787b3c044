(mx.types = mx.types || {})["HashMap"] = { name: "mx.types.HashMap" };
