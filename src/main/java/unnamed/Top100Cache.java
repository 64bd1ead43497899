package unnamed;

import com.justanothertry.bitcoinminer.model.Top100;

import java.util.List;

/**
 * The last ranking loaded
 */
final class Top100Cache {
    static List<Top100> top100List;
}
