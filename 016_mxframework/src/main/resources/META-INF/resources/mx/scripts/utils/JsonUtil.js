(mx.utils = mx.utils || {})["JsonUtil"] = { name: "mx.utils.JsonUtil" };
