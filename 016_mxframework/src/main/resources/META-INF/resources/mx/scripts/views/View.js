(mx.views = mx.views || {})["View"] = { name: "mx.views.View" };
