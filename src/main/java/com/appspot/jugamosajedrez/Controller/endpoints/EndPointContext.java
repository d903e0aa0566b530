/*
 * Keeps an ordered list of name/value pairs used as request context and renders them as one flat
 * JSON object. Pairs can be seeded from a two-column array or appended unconditionally with add.
 * addIfNew appends only when no pair already has that name. getValue returns the value of the
 * first pair whose name matches, or null when none does.
 */
package com.appspot.jugamosajedrez.Controller.endpoints;

import com.appspot.jugamosajedrez.Model.Pair;

import java.util.ArrayList;

public class EndPointContext {
    ArrayList<Pair> pairs = new ArrayList<Pair>();

    public EndPointContext(String[][] _pairs) {
        for (int i=0;i<_pairs.length;i++) {
            Pair pair = new Pair(_pairs[i][0],_pairs[i][1]);
            pairs.add(pair);
        }
    }

    public void addIfNew(String name,String value) {
        for (Pair p:pairs) {
            if (p.getName().equals(name))
                return;
        }
        pairs.add(new Pair(name,value));
    }

    public EndPointContext() {
    }

    /**
     * Duplicate names are allowed here, and getValue keeps returning the earlier value.
     */
    public void add(String name,String value) {
        pairs.add(new Pair(name,value));
    }

    public int size() {
        return pairs.size();
    }

    public Pair get(int i) {
        return pairs.get(i);
    }

    public String getValue(String name) {
        for (Pair p:pairs) {
            if (p.getName().equals(name))
                return p.getValue();
        }
        return null;
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Pair p;
        // num_pairs is the index of the last pair. The first num_pairs pairs get a trailing comma
        // and the last is written without one, so two pairs give { "a" : "1", "b" : "2" }. With no
        // pairs the index is -1, and both the loop and the branch are skipped, which gives "{ }".
        int num_pairs = pairs.size()-1;
        for (int i=0;i<num_pairs;i++) {
            p = pairs.get(i);
            sb.append(String.format("\"%s\" : \"%s\", ", p.getName(),p.getValue()));
        }
        if (num_pairs>=0) {
            p = pairs.get(num_pairs);
            sb.append(String.format("\"%s\" : \"%s\"", p.getName(), p.getValue()));
        }
        sb.append(" }");
        return sb.toString();
    }
}
