(mx.windows = mx.windows || {})["Window"] = { name: "mx.windows.Window" };
