$import("mx.controls.Grid");mx.controls.GridColumn = { name: "mx.controls.GridColumn" };
