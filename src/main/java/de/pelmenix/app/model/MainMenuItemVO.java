/*
 * Immutable description of one main-menu entry: the page it opens and int ids for its label and
 * icon. The nested Builder collects these and build copies them once.
 */
package de.pelmenix.app.model;

public class MainMenuItemVO {

    public final NavigationPage nav;
    public final int name;
    public final int icon;
    
    private MainMenuItemVO(Builder builder) {
        nav = builder.nav;
        name = builder.name;
        icon = builder.icon;
    }

    public static class Builder {

        /**
         * Unset values stay null for nav and 0 for the ids; build does not check them.
         */
        private NavigationPage nav;
        private int icon;
        private int name;

        public Builder setNav(NavigationPage nav) {
            this.nav = nav;
            return this;
        }
        
        public Builder setName(int name) {
            this.name = name;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public MainMenuItemVO build() {
            return new MainMenuItemVO(this);
        }
    }
}
