/*
 * Builds one level button for the chapter map. Its look depends on how the level's id compares
 * with the player's last unlocked level seen, and it sits inside a scaled Container centred on the
 * level's point on the map. The constructor reads the point from LevelData and scales it to the
 * world size. It then runs getButtonStyle, which sets the scales and outline colour, and
 * setLevelButton, which builds the label, adds stars and wraps the button. animateCurrentLevel
 * must run after that wrapping, because it acts on the container.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.PPPA;
import com.tordarel.game.mania.pro.Screens.ChapterMap;
import com.tordarel.game.mania.pro.Tools.Assets;

public class ChapterLevel extends Actor{
    Player player;
    public ShaderLabel buttonLabel;
    public Button bLevel;
    public Container<Button> container;
    public float x,y;
    LevelData levelData;
    public float buttonScale;
    public float buttonLabelScale;
    public String outlineColor;
    public int id;

    public ChapterLevel(int id, float worldWidth, float worldHeight) {
        this.id = id;
        player = new Player();
        levelData = new LevelData(1);
        // The stored design coordinates are scaled by worldWidth/PPPA.WIDTH and
        // worldHeight/PPPA.HEIGHT. For example, a stored x of 100 becomes 200 when the world is
        // twice PPPA.WIDTH wide.
        x = levelData.getChapterLevels().get(id).x*worldWidth/PPPA.WIDTH;
        y = levelData.getChapterLevels().get(id).y*worldHeight/PPPA.HEIGHT;
        getButtonStyle();
        setLevelButton(getButtonStyle());
    }

    /**
     * Picks the level status by comparing id with player.getLastUnlockedLevelSeen(). With a
     * last-seen value of 5, id 3 is COMPLETED (yellow, brown outline), id 5 is CURRENT (red) and
     * id 7 is LOCKED (black). It also resets buttonScale to 0.7 and buttonLabelScale to 1.8, and
     * sets outlineColor, which setLevelButton reads next.
     */
    public Button.ButtonStyle getButtonStyle(){
        ChapterMap.LEVELSTATUS levelStatus = null;
        if(id < player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.COMPLETED;
        else if(id == player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.CURRENT;
        else if(id > player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.LOCKED;
        Button.ButtonStyle bs = new Button.ButtonStyle();
        buttonScale = 0.7f;
        buttonLabelScale = 1.8f;

        switch(levelStatus) {
            case CURRENT:
                bs.up = new Image(Assets.i.assetUi.bsquareredup).getDrawable();
                bs.down = new Image(Assets.i.assetUi.bsquarereddown).getDrawable();
                outlineColor = "white";
                break;
            case LOCKED:
                bs.up = new Image(Assets.i.assetUi.bsquareblackup).getDrawable();
                bs.down = new Image(Assets.i.assetUi.bsquareblackdown).getDrawable();
                outlineColor = "white";
                break;
            case COMPLETED:
                bs.up = new Image(Assets.i.assetUi.bsquareyellowup).getDrawable();
                bs.down = new Image(Assets.i.assetUi.bsquareyellowdown).getDrawable();
                outlineColor = "brown";
                break;
        }
        return bs;
    }

    public void setLevelButton(Button.ButtonStyle bs){
        ChapterMap.LEVELSTATUS levelStatus = null;
        if(id < player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.COMPLETED;
        else if(id == player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.CURRENT;
        else if(id > player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.LOCKED;

        // Order matters here: outlineColor and buttonLabelScale must already be set by
        // getButtonStyle, and setStars needs both bLevel and buttonLabel before it places them.
        bLevel = new Button(bs);
        buttonLabel = new ShaderLabel(String.valueOf(id), Assets.i.fonts.walibi, outlineColor, ShaderLabel.FONTTYPE.full );
        buttonLabel.label.setScale(buttonLabelScale);

        setStars();

        // Runs last, after setStars has added the cells, because the container's size comes from
        // the button's width and height.
        embedButtonIntoContainer();

    }

    public void embedButtonIntoContainer(){
        container = new Container<Button>(bLevel);
        container.setTransform(true);
        // The container takes the button size times buttonScale and is centred on (x, y). For a
        // 100-wide button at 0.7 it is 70 wide and placed at x - 35. The origin is set at its
        // centre so that the scale, and any later pulse, grows around that centre.
        container.setWidth(bLevel.getWidth()* buttonScale);
        container.setHeight(bLevel.getHeight()* buttonScale);
        container.setOrigin(container.getWidth()/2, container.getHeight()/2);
        container.setPosition(x - container.getWidth()/2, y - container.getHeight()/2);
        container.setScale(buttonScale);
    }

    /**
     * Only COMPLETED levels get a star image. A score of 1, 2 or 3 picks the matching image, and
     * any other score falls back to the one-star image. Every other status adds just the label
     * with no padding.
     */
    public void setStars(){
        ChapterMap.LEVELSTATUS levelStatus = null;
        if(id < player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.COMPLETED;
        else if(id == player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.CURRENT;
        else if(id > player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.LOCKED;
        Image stars = null;
        switch (levelStatus){
            case COMPLETED:
                switch (player.getStarsScored(id)) {
                    case 1:
                        stars = new Image(Assets.i.assetUi.lvlselectstar1);
                        break;
                    case 2:
                        stars = new Image(Assets.i.assetUi.lvlselectstar2);
                        break;
                    case 3:
                        stars = new Image(Assets.i.assetUi.lvlselectstar3);
                        break;
                    default:
                        stars = new Image(Assets.i.assetUi.lvlselectstar1);
                        break;
                }
                break;
        }

        if(stars != null){
            // The stars image ignores touches, so taps on it reach the button underneath.
            stars.setTouchable(Touchable.disabled);
            // The label and stars go into the same row of the button's table. The negative right
            // padding on the label, about one button width minus 3, and the -82 top padding on the
            // stars make the two cells overlap inside the button.
            bLevel.add(buttonLabel).align(Align.center).pad(0,0,0,-Assets.i.assetUi.bsquareredup.getRegionWidth()-3);
            bLevel.add(stars).align(Align.center).pad(-82,0,0,0);
        }else{
            bLevel.add(buttonLabel).align(Align.center).pad(0,0,0,0);
        }

    }

    /**
     * Acts only for the CURRENT level. It sets buttonScale to 0.8 and builds 20 pairs of 1-second
     * scale steps, up to 1.0 and back to 0.8, which gives a 40-second sequence that is then
     * repeated forever. The forever action is queued inside a run action, so it is attached on the
     * container's next act.
     */
    public void animateCurrentLevel(){
        ChapterMap.LEVELSTATUS levelStatus = null;
        if(id < player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.COMPLETED;
        else if(id == player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.CURRENT;
        else if(id > player.getLastUnlockedLevelSeen())levelStatus = ChapterMap.LEVELSTATUS.LOCKED;

        switch (levelStatus){
            case CURRENT:
                buttonScale = 0.8f;
                buttonLabelScale = 2f;
                final SequenceAction sa = new SequenceAction();
                for(int i = 0; i < 20; i++){
                    sa.addAction(Actions.scaleTo( buttonScale+0.2f, buttonScale+0.2f, 1));
                    sa.addAction(Actions.scaleTo( buttonScale, buttonScale, 1));
                }
                container.addAction(Actions.sequence(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        container.addAction(Actions.forever(sa));
                    }
                })));
                break;
        }
    }

    /**
     * Recomputes only the stored x and y from the new world size. The container keeps its position
     * until embedButtonIntoContainer places it again.
     */
    public void updateChapterContainerPosition(float worldWidth, float worldHeight) {
        x = levelData.getChapterLevels().get(id).x*worldWidth/PPPA.WIDTH;
        y = levelData.getChapterLevels().get(id).y*worldHeight/PPPA.HEIGHT;
    }

    public Button getButton() {
        return bLevel;
    }

    public Container<Button> getContainer() {
        return container;
    }
}
