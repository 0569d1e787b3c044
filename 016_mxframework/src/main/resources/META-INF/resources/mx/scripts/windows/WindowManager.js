(mx.windows = mx.windows || {})["WindowManager"] = { name: "mx.windows.WindowManager" };
