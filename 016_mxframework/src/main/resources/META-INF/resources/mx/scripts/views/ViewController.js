(mx.views = mx.views || {})["ViewController"] = { name: "mx.views.ViewController" };
