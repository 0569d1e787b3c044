(mx.utils = mx.utils || {})["CheckUtil"] = { name: "mx.utils.CheckUtil" };
