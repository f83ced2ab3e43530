/*
 * Pairs row text with an image path; toString shows only the text.
 */
package app.welletec.alhydryh2;

public class textRowType {
	public String Text;
	public String Image;
	public textRowType(String txt,String img){
		Image =img;
		Text  =txt;
	}

	@Override
	public String toString() {
		return Text;
	}

}
