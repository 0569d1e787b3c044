$import("mx.controls.GridColumn");$import("mx.lib.echarts-min");mx.controls.Grid = function (p_columns) { var columnCount = p_columns.length; return columnCount; };
