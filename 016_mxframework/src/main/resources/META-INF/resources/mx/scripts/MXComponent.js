mx["MXComponent"] = { name: "mx.MXComponent" };
