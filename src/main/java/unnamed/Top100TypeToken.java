/*
 * Gives Gson the full List<Top100> type. Because the class extends TypeToken with that argument,
 * the generic superclass keeps the argument after erasure and getType() returns it.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;
import com.justanothertry.bitcoinminer.model.Top100;

import java.util.List;

// captures the List<Top100> type for parsing
final class Top100TypeToken extends TypeToken<List<Top100>> {
    final Top100LoadTask task;

    Top100TypeToken(Top100LoadTask top100LoadTask) {
        this.task = top100LoadTask;
    }
}
