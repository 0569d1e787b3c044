(mx.editors = mx.editors || {})["Editor"] = { name: "mx.editors.Editor" };
