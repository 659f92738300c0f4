package net.bradavo.show.obj;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID; changing its fields breaks reading earlier serialized
 * copies.
 */
public class Params implements Serializable{
	public int cs;//当前页
	public int pageSize;//应用每页显示数量
	public String sd;
	public int ss;
	public int us;
	public String title;//主页面标题
	public float scoreRate;
	public String scoreName;
}
