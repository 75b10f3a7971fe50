/*
 * Represents one board piece as a scene2d actor whose logical TYPE fixes its capability flags and
 * its tint at construction. Public Boolean state flags (destroyin, connected, setback,
 * singleLocked, doubleLocked) choose what draw renders each frame. Animations are libGDX Actions
 * queued on the actor and advanced by act. removeAllActionsFromBlock and animeShakin wipe every
 * queued action, including loops started by animeDodelin or animeHintin. The board cell is not
 * stored: it is recomputed from the actor position through the BoardMetrics offsets, so getCol and
 * getRow follow the block as it moves. Bomb state is kept in bombType and applied to the texture
 * by updateBombTr.
 */
package com.tordarel.game.mania.pro.Model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.tordarel.game.mania.pro.Effects.StarsGlittering;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.DataMove;
import com.tordarel.game.mania.pro.Tools.BoardMetrics;

import java.util.ArrayList;
import java.util.Random;

public class Block extends Actor
{
    public Block(Vector2 position, int typeBlockLogique, TextureRegion blockTextureRegion, Boolean isSoundsEnabled)
    {
        //Position du block dans le jeu
        this.position = position;

        //Répartition chaque blocks en plusieurs TYPES avec un entier : 0,1,2,3,4,5,...
        this.TYPE = typeBlockLogique;

        //TextureRegion affichée
        this.trBlock = blockTextureRegion;

        //Gère l'acces aux sons
        this.isSoundsEnabled = isSoundsEnabled;

        //Les propriétés et attributs propres à chaque block sont défini à partir du type logique du bloc
        setBounds(this.position.x,this.position.y, BoardMetrics.side,BoardMetrics.side);
        // Centering the origin makes the scale and rotation animations pivot around the middle of
        // the cell instead of its lower-left corner.
        setOrigin(getWidth()/2,getHeight()/2);
        // Reads only TYPE. Field initializers such as colorType = Color.WHITE have already run by
        // now, so the per-type colour set here overrides that default.
        setDependentAttributes();

        // Shared by animeFallin and animeShakin to vary the motion from block to block.
        r = new Random();

        //fenetre créée avec le skin de l'interface puis non conservée
        new Window("",Assets.i.uiSkin.uiskin).setKeepWithinStage(true);
    }

    //==============================================================================================
    //========================================  Methodes override  =================================
    //==============================================================================================

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Read once so the lock overlays below use the same colour as the block body.
        Color color = getColor();
        // The body branches are exclusive, in priority order: destroyin, then connected, then
        // setback, then the default. Lock chains are drawn afterwards over whichever body was
        // chosen.
        batch.setShader(null);

        //Batch de base sans shader pour les blocks
        if(destroyin){
            //changement de shader pour déclencher le shader a Pixel
            //getColor() retourne une couleur au format : RGBA
            batch.setShader(Assets.i.shaders.shaderColorPixel);
            // shaderpixelcolor has no initial value in this class. It is given through
            // setShadercolor and tints the region while the pixel shader is bound.
            batch.setColor(shaderpixelcolor);
            batch.draw(trBlock,getX(),getY(),getOriginX(),getOriginY(),
                    BoardMetrics.side,BoardMetrics.side,
                    getScaleX(), getScaleY(), getRotation());
        }
        else
        {
            if(connected){
                //couleur blanche et texture dédiée pour le block connecté
                batch.setColor(1f,1f,1f,1f); //getColor() retourne une couleur au format : RGBA
                // The connected texture is looked up by TYPE at draw time instead of using
                // trBlock. It is drawn opaque white, ignoring both the actor alpha and
                // parentAlpha.
                batch.draw(Assets.i.blocks.getConnectedBlock(TYPE),getX(),getY(),getOriginX(),getOriginY(),
                        BoardMetrics.side,BoardMetrics.side,getScaleX(), getScaleY(), getRotation());
            }
            else
            {
                if(setback){
                    //changement de couleur !!
                    batch.setColor(color.r,color.g,color.b,color.a*0.5f); //getColor() retourne une couleur au format : RGBA
                    // Uses half of the actor's own alpha without parentAlpha, so a fade on the
                    // parent group does not reach a set-back block; an alpha of 1 draws at 0.5.
                    batch.draw(trBlock,getX(),getY(),getOriginX(),getOriginY(),
                            BoardMetrics.side,BoardMetrics.side,
                            getScaleX(), getScaleY(), getRotation());
                }
                else
                {
                    //défaut colour
                    batch.setColor(color.r,color.g,color.b,color.a*parentAlpha); //getColor() retourne une couleur au format : RGBA
                    // Both alphas multiply here: an actor alpha of 0.8 inside a group at
                    // parentAlpha 0.5 draws at 0.4.
                    batch.draw(trBlock,getX(),getY(),getOriginX(),getOriginY(),
                            BoardMetrics.side,BoardMetrics.side,
                            getScaleX(), getScaleY(), getRotation());
                }
            }
        }
        //draw a chain lock in front of the block
        if(singleLocked){
            batch.setColor(color.r,color.g,color.b,color.a*parentAlpha); //getColor() retourne une couleur au format : RGBA
            batch.draw(Assets.i.worldmisc.chainsilver,getX(),getY(),getOriginX(),getOriginY(),
                    BoardMetrics.side,BoardMetrics.side,
                    getScaleX(), getScaleY(), getRotation());
        }

        // A double lock draws the silver chain and then the gold chain on top of it. If
        // singleLocked is also true, the silver chain is drawn twice.
        if(doubleLocked){
            batch.setColor(color.r,color.g,color.b,color.a*parentAlpha); //getColor() retourne une couleur au format : RGBA
            batch.draw(Assets.i.worldmisc.chainsilver,getX(),getY(),getOriginX(),getOriginY(),
                    BoardMetrics.side,BoardMetrics.side,
                    getScaleX(), getScaleY(), getRotation());
            batch.draw(Assets.i.worldmisc.chaingold,getX(),getY(),getOriginX(),getOriginY(),
                    BoardMetrics.side,BoardMetrics.side,
                    getScaleX(), getScaleY(), getRotation());
        }

        // Restores the default shader so the next actor drawn with this batch is not affected by
        // the pixel shader. The batch colour is left as last set.
        batch.setShader(null);
    }

    @Override
    public void act(float delta) {
        // Advances every queued animation by delta, including the forever loops.
        super.act(delta);
    }
    //==============================================================================================
    //========================================  định nghĩa thuộc tính  =============================================
    //==============================================================================================

    private void setDependentAttributes(){

        // Types 0 to 4 share one profile with every capability enabled and differ only in
        // colorType below. For any TYPE outside 0 to 7 no branch matches, and the capability
        // Booleans stay null.
        if(TYPE == 0 || TYPE == 1 || TYPE == 2 || TYPE == 3 || TYPE == 4)
        {
            canBeLocked = true;
            canGenerateLoot = true;
            canBegrabed = true;
            canBecomeABomb = true;
            canBecomeABlocker = true;
            canBeDestroyedByBomb = true;
            canDestroyPollution = true;
            canDestroyStuffAround = true;
            canDestroyBarricades = true;
            canDropDown = true;
            canBeShuffled = true;
        }

        // Type 5 can still be locked, grabbed, dropped and destroyed by bombs, but it never turns
        // into a bomb or a blocker. It is the only type that sets bombLit here.
        if(TYPE == 5)
        {
            canBeLocked = true;
            canGenerateLoot = false;
            canBegrabed = true;
            canBecomeABomb = false;
            canBecomeABlocker = false;
            canBeDestroyedByBomb = true;
            canDestroyPollution = true;
            canDestroyStuffAround = false;
            canDestroyBarricades = true;
            canDropDown = true;
            canBeShuffled = false;
            bombLit = false;
        }

        // Type 6 may only drop down; every other capability is off.
        if(TYPE == 6)
        {
            canBeLocked = false;
            canGenerateLoot = false;
            canBegrabed = false;
            canBecomeABomb = false;
            canBecomeABlocker = false;
            canBeDestroyedByBomb = false;
            canDestroyPollution = false;
            canDestroyStuffAround = false;
            canDestroyBarricades = false;
            canDropDown = true;
            canBeShuffled = false;
        }

        // Type 7 cannot drop down, be grabbed or be shuffled, but it can be locked and destroyed
        // by bombs.
        if(TYPE == 7)
        {
            canBeLocked = true;
            canGenerateLoot = false;
            canBegrabed = false;
            canBecomeABomb = false;
            canBecomeABlocker = false;
            canBeDestroyedByBomb = true;
            canDestroyPollution = false;
            canDestroyStuffAround = false;
            canDestroyBarricades = false;
            canDropDown = false;
            canBeShuffled = false;
        }



        //affectation des couleurs selon le type
        if(TYPE == 0){
            // Types 6 and 7, and any other value, keep the default Color.WHITE from the field
            // initializer.
            colorType = Color.BLUE;
        }
        else if(TYPE == 1){
            colorType = Color.YELLOW;
        }
        else if(TYPE == 2){
            colorType = Color.PINK;
        }
        else if(TYPE == 3){
            colorType = Color.ORANGE;
        }
        else if(TYPE == 4){
            colorType = Color.WHITE;
        }
        else if(TYPE == 5){
            colorType = Color.BLACK;
        }

    }
    //==============================================================================================
    //=================================  Methods/ Getter et Setters ================================
    //==============================================================================================

    public Color getColorType() {
        return colorType;
    }

    public void setColorType(Color colorType) {
        this.colorType = colorType;
    }

    //==============================================================================================
    //========================================== Actions sur les blocks =================================
    //==============================================================================================
    public void animeDodelin()
    {
        // Rotating by +9 and then -9 degrees returns to the start angle, so the forever loop sways
        // in place without drifting. Each swing takes 0.4s, and the loop runs until the actions
        // are cleared.
        SequenceAction sa = new SequenceAction();
        sa.addAction(Actions.rotateBy(9,0.4f, Interpolation.exp5Out));
        sa.addAction(Actions.rotateBy(-9,0.4f, Interpolation.exp5Out));
        addAction(Actions.forever(sa));
    }

    public void animePickin(){

        // Ignores a new pick while a previous pick animation is still running or the block is
        // falling, so scale and move actions do not stack.
        if(!currentlyBeingPicked && !currentlyFalling)
        {
            currentlyBeingPicked = true;

            ParallelAction pa = new ParallelAction();
            SequenceAction sabounces = new SequenceAction();
            SequenceAction sanods = new SequenceAction();

            // An instant reset to scale 1, so a pick that begins mid-distortion starts from the
            // normal shape.
            sabounces.addAction(Actions.scaleTo(1f, 1f));
            sabounces.addAction(Actions.scaleTo(1.1f, .9f,0.2f));
            sabounces.addAction(Actions.scaleTo(0.93f, 1.07f,0.15f));
            sabounces.addAction(Actions.scaleTo(1.0f, 1f,0.1f, Interpolation.bounceOut));
            // Clears the guard flag once the 0.45s bounce sequence ends. The nod sequence runs in
            // parallel and finishes earlier, at 0.19s.
            sabounces.addAction(Actions.run(new Runnable() {
                @Override
                public void run() {
                    currentlyBeingPicked = false;
                }
            }));

            // The nod uses absolute moveTo with the X and Y captured at this call, dipping 5 units
            // and coming back, so the block ends exactly where it began.
            float inity = getY();
            sanods.addAction(Actions.moveTo(getX(), inity-5f,0.12f));
            sanods.addAction(Actions.moveTo(getX(), inity,0.07f));

            pa.addAction(sabounces);
            pa.addAction(sanods);
            addAction(pa);
        }

    }

    public void animeFallin()
    {
        // bounceFactor lies in 0.10 to 0.19 and delayFactor in 0.08 to 0.15, drawn from
        // nextInt(10) and nextInt(8).
        float bounceFactor = (0.1f+(r.nextInt(10)/100f));
        float delayFactor = (0.08f+(r.nextInt(8)/100f));

        SequenceAction sabounces = new SequenceAction();
        // Steps alternate squash and stretch, dividing both amplitude and time by 1, 1.3, 1.7 and
        // 2. With bounceFactor 0.1 and delayFactor 0.08 the scales are 1.1x0.9 in 0.08s,
        // 0.923x1.077 in 0.062s, 1.059x0.941 in 0.047s and 0.95x1.05 in 0.04s, then 1x1 in 0.05s.
        sabounces.addAction(Actions.scaleTo(1f+bounceFactor/1,1f-bounceFactor/1f,delayFactor/1f));
        sabounces.addAction(Actions.scaleTo(1f-bounceFactor/1.3f,1f+bounceFactor/1.3f,delayFactor/1.3f));
        sabounces.addAction(Actions.scaleTo(1f+bounceFactor/1.7f,1f-bounceFactor/1.7f,delayFactor/1.7f));
        sabounces.addAction(Actions.scaleTo(1f-bounceFactor/2,1f+bounceFactor/2,delayFactor/2));
        sabounces.addAction(Actions.scaleTo(1f,1f,0.05f));
        addAction(sabounces);

    }

    /**
     * Holds the hint loop so it can be taken off with removeAction without clearing the other
     * actions on the block.
     */
    RepeatAction hintin;

    public void animeHintin()
    {
        //Block currently being hintin' and indicated to the player as a move is available
        currentlyHintin = true;

        // Each cycle waits 0.7s and then wobbles for 0.5s, 1.2s per loop. Calling this again adds
        // a second loop and replaces the hintin reference.
        SequenceAction sabounces = new SequenceAction();

        sabounces.addAction(Actions.delay(0.7f));
        sabounces.addAction(Actions.scaleTo(1.1f, .9f,0.2f));
        sabounces.addAction(Actions.scaleTo(0.93f, 1.07f,0.15f));
        sabounces.addAction(Actions.scaleTo(1.04f, 0.96f,0.1f));
        sabounces.addAction(Actions.scaleTo(1f,1f,0.05f));

        hintin  = Actions.forever(sabounces);
        addAction(hintin);
    }

    /**
     * Resets only scale and rotation. Queued actions keep running and may distort the block again
     * on the next act.
     */
    public void reshape()
    {
        //redessiner le block a sa dimension par defaut
        setScale(1f);
        setRotation(0);
    }

    /**
     * decal must be at least 1 because decal*2 becomes the bound of nextInt. With decal 3, each
     * offset falls in -3 to 2.
     */
    public void animeShakin(int decal, float delay){
        // Stops every running action first, so the shake starts from a reset scale and rotation
        // and from a position that is no longer being animated.
        removeAllActionsFromBlock();
        float originx = getX();
        float originy = getY();
        SequenceAction sa = new SequenceAction();
        // The random offset is drawn once, when the action is built, so every loop repeats the
        // same jump. moveTo back to the captured origin keeps the offsets from adding up.
        sa.addAction(Actions.moveBy(r.nextInt(decal*2)-decal,r.nextInt(decal*2)-decal,delay));
        sa.addAction(Actions.moveTo(originx,originy,delay));
        addAction(Actions.forever(sa));

    }


    public void hide() {
        // A zero-length fade sets alpha to 0 on the next act; fadein brings it back.
        addAction(Actions.fadeOut(0));
    }

    public void fadein(float length){
        addAction(Actions.fadeIn(length));
    }


    public void removeAllActionsFromBlock()
    {
        // Resets scale and rotation so that stopping mid-animation does not leave the block
        // squashed or tilted. Position and alpha are left as they are.
        setScale(1f);
        setRotation(0);
        clearActions();
    }

    //==============================================================================================
    //=============================================== Attributs  ===================================
    //==============================================================================================
    protected int TYPE; //pour identifier le type logique du block
    protected int width, height; //dimensions du block

    public Vector2 position; //en coordonnées libGdx (0,0) tout en bas

    public Boolean readyForDestruction = false;

    protected Color shaderpixelcolor;
    public Boolean destroyin = false;

    protected TextureRegion trBlock; //la texture qui sera affichée

    public Boolean connected = false; //le block est dessiné avec sa texture connectée
    public Boolean setback = false; //utilisé pour drawer les blocks en demi-transparence

    /**
     * Capability flags filled by setDependentAttributes from the TYPE given to the constructor.
     */
    public Boolean canBeLocked;
    public Boolean singleLocked = false;
    public Boolean doubleLocked = false;

    public Boolean canGenerateLoot;
    public Boolean canBegrabed;
    public Boolean canBecomeABomb;
    public Boolean canBecomeABlocker;
    public Boolean canBeDestroyedByBomb;
    public Boolean canDestroyPollution;
    public Boolean canDestroyStuffAround;
    public Boolean canDestroyBarricades;
    public Boolean canDropDown;
    public Boolean canBeShuffled;
    public Boolean currentlyHintin = false;
    public Boolean currentlyBombed = false;
    public Boolean currentlyBeingPicked = false;
    public Boolean picked = false;
    public Boolean currentlyFalling = false;
    public Boolean markedForDamage = false;

    Boolean isGlittering;

    public enum BOMBTYPE{HORIZONTAL,VERTICAL,SURROUNDING,NONE}
    public BOMBTYPE bombType;
    public Boolean bombLit;
    public BombBubble bombBubble;

    public Color colorType =Color.WHITE; //par defaut

    public ArrayList<DataMove> dataMoves1 =  new ArrayList<>();
    public ArrayList<DataMove> dataMoves2 =  new ArrayList<>();
    public int moves2DropIndex = 0;
    public ArrayList<DataMove> dataMoves3 =  new ArrayList<>();
    public ArrayList<DataMove> dataMoves4 =  new ArrayList<>();
    public int moves4DropIndex = 0;

    public Sonar sonar;
    public StarsGlittering starsGlittering;

    public void updateBombTr(){
        // Only HORIZONTAL, VERTICAL and SURROUNDING change trBlock; NONE or a null bombType leaves
        // the current texture.
        if(bombType!=null){
            switch (bombType){
                case HORIZONTAL:
                    trBlock = Assets.i.worldmisc.bomboffhorizontal;
                    break;
                case VERTICAL:
                    trBlock = Assets.i.worldmisc.bomboffvertical;
                    break;
                case SURROUNDING:
                    trBlock = Assets.i.worldmisc.bomboffsurrounding;
                    break;
            }
        }
    }

    Random r;
    Boolean isSoundsEnabled;

    //==============================================================================================
    //============================================== Getters et  setters ============================
    //==============================================================================================

    public int getType() {
        return TYPE;
    }

    /**
     * Changes only TYPE. The capability flags, colorType and trBlock keep the values set for the
     * old type, while draw and getType see the new value.
     */
    public void setType(int type) {
        this.TYPE = type;
    }

    public TextureRegion getTextureRegion() {
        return trBlock;
    }

    public void setTextureRegion(TextureRegion trBlock) {
        this.trBlock = trBlock;
    }

    /**
     * Example: with decalx 20, side 100 and x 170, the offset gives 1.5, which rounds to column 2.
     */
    public int getCol() {
        // The column is found by rounding the offset from BoardMetrics.decalx in cells of BoardMetrics.side, so a block
        // partway through a move reports its nearest cell.
        return Math.round((getX() - BoardMetrics.decalx) / BoardMetrics.side);
    }

    public int getRow() {
        // Uses the same rounding on the Y axis, counted from decaly, with row 0 at the bottom
        // because libGDX Y grows upward.
        return Math.round((getY() - BoardMetrics.decaly) / BoardMetrics.side);
    }

    public Color getShadercolor() {
        return shaderpixelcolor;
    }

    public void setShadercolor(Color shadercolor) {
        this.shaderpixelcolor = shadercolor;
    }

    //==============================================================================================
    //========================================== Méthodes tierces =====================================
    //==============================================================================================

    public void dispose(){
        // clear drops queued actions and listeners before remove detaches the actor from its
        // parent, so no forever loop keeps acting on a detached block.
        clear();
        remove();
    }

}
