/*
 * Lists every achievement badge. Each constant pairs a style resource for the badge with a group
 * number from 0 to 3, read through getCat. AppLevelModel awards the group 0 and group 1 constants
 * as level and point thresholds are passed. The badges with groups 2 and 3 are awarded by code
 * outside this enum.
 */
package de.pelmenix.app.model;

import de.fendaren.vital.tipps.R;

public enum AchievementEnum {

    Level3(R.style.Badge_Level3, 0),//1
    Level4(R.style.Badge_Level4, 0),//2
    Level5(R.style.Badge_Level5, 0),//3
    Level6(R.style.Badge_Level6, 0),//4
    
    Point200(R.style.Badge_Point200, 1),//5
    Point350(R.style.Badge_Point350, 1),//6
    Point500(R.style.Badge_Point500, 1),//7
    Point750(R.style.Badge_Point750, 1),//8
    Point999(R.style.Badge_Point999, 1),//9
    
    CategoryBody5(R.style.Badge_CategoryBody5, 2),//10
    CategoryBody10(R.style.Badge_CategoryBody10, 2),//11
    CategoryBody25(R.style.Badge_CategoryBody25, 2),//12
    CategoryMind5(R.style.Badge_CategoryMind5, 2),//13
    CategoryMind10(R.style.Badge_CategoryMind10, 2),//14
    CategoryMind25(R.style.Badge_CategoryMind25, 2),//15
    CategorySoul5(R.style.Badge_CategorySoul5, 2),//16
    CategorySoul10(R.style.Badge_CategorySoul10, 2),//17
    CategorySoul25(R.style.Badge_CategorySoul25, 2),//18
    
    SpecialGuiltyPleasure(R.style.Badge_CategorySpecialGuiltyPleasure, 3),//19
    SpecialNewbie(R.style.Badge_CategorySpecialNewbie, 3),//20
    SpecialProfile(R.style.Badge_CategorySpecialProfile, 3),//21
    SpecialSharing(R.style.Badge_CategorySpecialSharing, 3),//22
    
    /**
     * FAKE has style 0 and group 0. Any code that groups by getCat therefore sees it alongside the
     * group 0 badges, with no style resource behind it.
     */
    FAKE(0, 0);
    
    private final int style;
    /**
     * The group number; declaration order keeps the constants of each group together.
     */
    private final int cat;

    private AchievementEnum(int style, int cat) {
        this.style = style;
        this.cat = cat;
    }
    
    public int getStyle() {
        return style;
    }
    
    public int getCat() {
        return cat;
    }
}
