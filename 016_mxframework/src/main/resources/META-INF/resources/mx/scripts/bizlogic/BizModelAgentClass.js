(mx.bizlogic = mx.bizlogic || {})["BizModelAgentClass"] = { name: "mx.bizlogic.BizModelAgentClass" };
