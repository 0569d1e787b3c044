(mx.utils = mx.utils || {})["SymbolUtil"] = { name: "mx.utils.SymbolUtil" };
