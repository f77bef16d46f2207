package encoder;

import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * The state of one Data Matrix high-level encode: the message, the codewords written so far, the
 * read position, the mode the next step should use and the smallest symbol that holds the data.
 */
public class EncodeState {
    /** A Data Matrix symbol size, known by its data capacity in codewords. */
    public static final class Symbol {
        public final int capacity;

        Symbol(int capacity) {
            this.capacity = capacity;
        }
    }

    public final String message;
    public final StringBuilder codewords = new StringBuilder();
    public int pos;
    public int mode = -1;
    /** Characters at the end of the message that no step encodes (a macro trailer). */
    public int trailing;
    public Symbol symbol;

    public EncodeState(String message) {
        this.message = message;
    }

    public boolean hasMore() {
        return pos < message.length() - trailing;
    }

    public int current() {
        return message.charAt(pos);
    }

    /** Keeps the symbol when it holds {@code count} codewords, else picks the smallest that does. */
    public void fitSymbol(int count) {
        if (symbol == null || count > symbol.capacity) {
            SymbolInfo info = SymbolInfo.lookup(count, SymbolShapeHint.FORCE_NONE, null, null, true);
            symbol = new Symbol(info.getDataCapacity());
        }
    }
}
