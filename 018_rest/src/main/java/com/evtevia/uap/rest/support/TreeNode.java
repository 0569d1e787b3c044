/*
 * One node of a tree answer, nested through childNodes to any depth. id and text identify and
 * label the node. childNodes stays null on a leaf unless it is set.
 */
package com.evtevia.uap.rest.support;

import java.util.List;

/**
 * 树控件的一个节点，由@TreeResponseBody的方法返回
 */
public class TreeNode {
	private String id;
	private String text;
	/**
	 * 节点类型，见@TreeViewType的itemType
	 */
	private String itemType;
	private List<TreeNode> childNodes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public List<TreeNode> getChildNodes() {
		return childNodes;
	}

	public void setChildNodes(List<TreeNode> childNodes) {
		this.childNodes = childNodes;
	}
}
