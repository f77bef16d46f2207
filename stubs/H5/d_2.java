// Stand-in for ZXing's Data Matrix EncoderContext (obfuscated): the obfuscated names over encoder.EncodeState.
package H5;

import encoder.EncodeState;

public class d_2 extends EncodeState {
    public d_2(String message) {
        super(message);
    }

    public String getA() {
        return message;
    }

    public int getD() {
        return pos;
    }

    public void setD(int d) {
        pos = d;
    }

    public int getE() {
        return mode;
    }

    public void setE(int e) {
        mode = e;
    }

    public void d(char codeword) {
        codewords.append(codeword);
    }

    public char a() {
        return message.charAt(pos);
    }
}
