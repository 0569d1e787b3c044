mx["MXEvent"] = { name: "mx.MXEvent" };
