(mx.permissions = mx.permissions || {})["PermissionAgentClass"] = { name: "mx.permissions.PermissionAgentClass" };
