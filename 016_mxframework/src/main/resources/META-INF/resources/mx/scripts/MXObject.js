mx["MXObject"] = { name: "mx.MXObject" };
