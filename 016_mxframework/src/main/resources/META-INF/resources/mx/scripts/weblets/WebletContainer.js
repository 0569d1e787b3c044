(mx.weblets = mx.weblets || {})["WebletContainer"] = { name: "mx.weblets.WebletContainer" };
