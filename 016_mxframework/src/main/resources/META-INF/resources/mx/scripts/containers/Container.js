(mx.containers = mx.containers || {})["Container"] = { name: "mx.containers.Container" };
