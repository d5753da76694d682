/*
 * Stack with a fixed capacity, backed by an array; cursor is the index of the top element. push,
 * pop and peek throw StackOverFlowException or StackEmptyException when the stack is full or
 * empty. toString joins the PersonnelFile names from bottom to top into a path label, and
 * hasObjectInStack looks for an entry by file id.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.util;

import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;

public class FileStack implements StackADT {
	private Object mTop;
	/**
	 * Ranges from -1 (empty) to mSize - 1 (full), and size() is always cursor + 1.
	 */
	private int cursor = -1;
	private int mSize;
	private Object[] mObj;

	public FileStack(int size) {
		mSize = size;
		mObj = new Object[size];
	}

	@Override
	public void push(Object element) throws StackOverFlowException {
		// With capacity 3 the stack is full once cursor reaches 2, so a fourth push throws.
		if (cursor == mSize - 1)
			throw new StackOverFlowException("operation fail:stack is overflow!");
		mObj[++cursor] = element;
	}

	@Override
	public Object pop() throws StackEmptyException {
		if (isEmpty())
			throw new StackEmptyException("cannot pop element because the stack is empty!");
		Object mReturn = mObj[cursor];
		cursor--;
		// pop does not clear the slot it leaves; mTop becomes the new top element, or null once
		// the stack is empty.
		if (cursor >= 0)
			mTop = mObj[cursor];
		else
			mTop = null;
		return mReturn;
	}

	@Override
	public boolean isEmpty() {
		if (cursor < 0)
			return true;
		else
			return false;
	}

	@Override
	public int size() {
		return cursor + 1;
	}

	@Override
	public Object peek() throws StackEmptyException {
		if (isEmpty())
			throw new StackEmptyException("cannot peek the top elements because the stack is empty!");
		mTop = mObj[cursor];
		return mTop;
	}

	/**组装一个字符串*/
	@Override
	public String toString() {
		// 进行栈的输出操作
		String result;
		if (cursor < 0) {
			result = "???";
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= cursor; i++) {
				try {
					PersonnelFile file = (PersonnelFile) mObj[i];
					String tmpStr = file.getFileName();
					if (tmpStr.length() > 10) {
						// Names longer than 10 characters keep their first 3 and last 3
						// characters, e.g. "QuarterlyReport.pdf" becomes "Qua...pdf".
						tmpStr = tmpStr.substring(0, 3) + "..." + tmpStr.substring(tmpStr.length() - 3);
					}
					// The slash is left out only before index 1, so a stack holding A, B, C prints
					// as "/AB/C".
					if (i != 1) {
						sb.append("/");
					}
					sb.append(tmpStr);
				} catch (ClassCastException e) {
					// An entry that is not a PersonnelFile shows as "/.." in the path.
					sb.append("/..");
				}
			}
			result = sb.toString();
		}

		return result;
	}

	/** 判断当前栈中是否包含该节点，包含于则返回true */
	public boolean hasObjectInStack(Object obj) {
		// Every entry up to cursor is cast to PersonnelFile, and ids are compared as values.
		PersonnelFile file = (PersonnelFile) obj;
		for (int i = 0; i <= cursor; i++) {
			if (file.getFileId() == ((PersonnelFile) mObj[i]).getFileId())
				return true;
		}
		return false;
	}
}
