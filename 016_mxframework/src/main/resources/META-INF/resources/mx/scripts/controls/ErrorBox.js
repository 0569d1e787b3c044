(mx.controls = mx.controls || {})["ErrorBox"] = { name: "mx.controls.ErrorBox" };
