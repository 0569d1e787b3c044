(mx.controls = mx.controls || {})["Control"] = { name: "mx.controls.Control" };
