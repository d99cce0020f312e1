package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

/** Stand-in for Minecraft's MutableText (intermediary class_5250). */
public final class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style = class_2583.EMPTY;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content) {
        this.content = content;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.method_10977(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) {
            method_27692(f);
        }
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styler) {
        style = styler.apply(style);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit(class_2583.EMPTY, (s, st) -> sb.append(s));
        return sb.toString();
    }

    @Override
    public void visit(class_2583 parent, BiConsumer<String, class_2583> visitor) {
        class_2583 resolved = style.inherit(parent);
        if (!content.isEmpty()) {
            visitor.accept(content, resolved);
        }
        for (class_2561 sibling : siblings) {
            sibling.visit(resolved, visitor);
        }
    }
}
