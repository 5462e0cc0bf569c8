package org.raltano.edgedancer.procedure;

import java.util.Objects;

/**
 * A named conclusion of a round; equality and hash use only the name, so the dispatchers find a
 * Solver by any State of the same name.
 */
public class State {

    private final String name;

    public State(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof State)) return false;
        return Objects.equals(name, ((State) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
