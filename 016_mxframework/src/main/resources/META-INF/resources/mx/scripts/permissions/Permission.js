(mx.permissions = mx.permissions || {})["Permission"] = { name: "mx.permissions.Permission" };
