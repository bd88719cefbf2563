/*
 * Wraps an int result flag; isReturnTrue is true only when the flag is 0.
 */
package cn.renvelor.social.bean;

public class BooleanBean {

	int resultFlag;

	public int getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(int resultFlag) {
		this.resultFlag = resultFlag;
	}

	public boolean isReturnTrue(){
		return resultFlag ==  0;
	}
	
}
