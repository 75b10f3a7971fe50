package com.tordarel.game.mania.pro.Screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Data.LevelData;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Model.Lock;
import com.tordarel.game.mania.pro.Model.TopTile;
import com.tordarel.game.mania.pro.Tools.Achievements;
import com.tordarel.game.mania.pro.Tools.AnimatedImage;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tuto.TutoTools;
import com.tordarel.game.mania.pro.View.LevelHud;

import java.util.ArrayList;
import java.util.Random;

public class Level implements Screen {
    LevelData lvldata;
    Player player;
    Stage stage;
    LevelHud hud;

    public Boolean blocksCanBeTapped;
    public Boolean currentlyDestroyingBlocks;
    int destroyblocksIndex;
    Boolean comesFromBomb;
    Boolean isSoundsEnabled;
    Random r;

    Array<Block> blocks;

    Boolean popNumbersCanBeShown;
    Boolean showingLevelComplete;
    public Boolean popBeingDisplayed;
    public Boolean tutoPopBeingDisplayed;

    int currentmoves;

    public float ULTRAMAX;
    public float currentUltra;
    public int firstLevelWithUltra;

    Achievements achievements;
    int lvlID;
    GPlayServicesInterface gps;

    TopTile[][] topGrid;

    ArrayList<Barricade> barricades;
    ArrayList<Barricade> barricadesForDestruction;

    /**
     * Starts a destruction chain. The caller passes at least one block, since element 0 is read
     * for the sound. Taps are disabled and currentlyDestroyingBlocks is set until endDestruction
     * runs after the last block's animation.
     */
    public void destroyBlocks(final ArrayList<Block> blocksForDestruction) {

        // Counts nested chains, such as a bomb going off during another chain. tryToEndDestruction
        // lowers it again and only drops the blocks once it reaches zero.
        destroyblocksIndex++;
        if (!comesFromBomb) if (isSoundsEnabled) playBabySfx(blocksForDestruction.get(0).getType());
        blocksCanBeTapped = false;
        stopHintinBlocks();
        currentlyDestroyingBlocks = true;

        int numberOfBlocksToDestroy;
        ArrayList<Block> blocksAndBlockersForDestruction = new ArrayList<Block>();
        blocksAndBlockersForDestruction.addAll(blocksForDestruction);

        // ajoute les bloqueurs voisins à détruire
        if (!comesFromBomb)
            for (int k = 0; k < blocksForDestruction.size(); k++)
                if (blocksForDestruction.get(k).canDestroyStuffAround)
                    blocksAndBlockersForDestruction = checkAroundForBlockers(
                            blocksForDestruction.get(k), blocksForDestruction);

        // The last index in the list, not its size: a chain of 5 blocks gives 4, and the block
        // whose rank equals this value is the last to be destroyed, which triggers the end of
        // destruction and the bravo check.
        numberOfBlocksToDestroy = blocksAndBlockersForDestruction.size() - 1;

        for (int i = 0; i < blocksAndBlockersForDestruction.size(); i++) {

            final int j = i;
            final Block b = blocksAndBlockersForDestruction.get(i);


            // Blocks hit by a bomb do not break barricades, so one explosion cannot clear
            // barricades through a chain.
            if (comesFromBomb) b.canDestroyBarricades = false;

            b.readyForDestruction = true;

            // Each block gets its own thread that sleeps rank × 100 ms before posting its
            // destruction back to the render thread, so blocks pop one after another: rank 0 at
            // once, rank 3 after 300 ms. Scene actions must only be touched from inside
            // postRunnable.
            new Thread(new Runnable() {
                public void run() {

                    try {
                        Thread.sleep(j * 100);
                    } catch (InterruptedException e) {
                        Gdx.app.log("Threading", "InterruptedException");
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            // destruction des trucs!
                            destroy1Block(b, j, numberOfBlocksToDestroy);

                            // Only the last block, ranked numberOfBlocksToDestroy, schedules the
                            // bravo popup. It waits 500 ms so the popup comes after the last pop.
                            if (j == numberOfBlocksToDestroy && !comesFromBomb) {
                                new Thread(new Runnable() {
                                    public void run() {

                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                        }

                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {

                                                // The flags are read again after the delay, since a
                                                // level-complete or tutorial popup may have opened
                                                // in the meantime. numberOfBlocksToDestroy >= 4
                                                // means at least 5 blocks, and showBravo gets the
                                                // block count j + 1.
                                                if (!showingLevelComplete && !tutoPopBeingDisplayed &&
                                                        numberOfBlocksToDestroy >= 4 && !popBeingDisplayed && !comesFromBomb) {

                                                    showBravo(j + 1, b);
                                                }
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Runs on the render thread for a single block. rank is its position in the chain, starting at
     * 0. It drives the star count, the score and the ultra gain, and the block whose rank matches
     * numberOfBlocksToDestroy ends the chain.
     */
    public void destroy1Block(final Block b, final int rank, final int numberOfBlocksToDestroy) {

        // regarde autour du bloc détruit s'il doit détruire des trucs autour
        if (b.canDestroyStuffAround) {
            checkAroundForLocks(b);
            checkAroundForBombsIgnition(b);// si bombe : ignition !
        }

        // ULTRAAAA
        calculateUltraScore(rank);


        if (b.canDestroyBarricades) checkAroundForBarricades(b.getCol(), b.getRow());

        if (lvldata.goal == LevelData.GOALTYPE.POLLU && b.canDestroyPollution)
            checkForPollutionDestruction(b);

        b.setShadercolor((Color.WHITE));

        b.destroyin = true;
        int numrepetitions;
        if (b.getType() == 7) {
            numrepetitions = 7;
        } else {
            numrepetitions = 2;
        }

        float delay = .01f;
        SequenceAction sa = new SequenceAction();

        // Toggles destroyin on and off every 0.01 s to make the block flash: 7 cycles for type 7,
        // 2 for the others.
        for (int i = 0; i < numrepetitions; i++) {
            sa.addAction(Actions.delay(delay));

            sa.addAction(Actions.run(new Runnable() {
                public void run() {
                    b.destroyin = true;
                }
            }));
            sa.addAction(Actions.delay(delay));

            sa.addAction(Actions.run(new Runnable() {
                public void run() {
                    b.destroyin = false;
                }
            }));

        }

        // show SFX and fun effects
        if (b.getType() == 7) {// SFX andEffects
            if (isSoundsEnabled) Assets.i.sfx.wood.play();
        }

        // Types 6 and 7 are not scaled up. Every other type grows to 1.5× around its centre before
        // it is removed.
        if (b.getType() != 6 && b.getType() != 7) {
            b.setOrigin(b.getWidth() / 2, b.getHeight() / 2);
            sa.addAction(Actions.scaleTo(1.5f, 1.5f, .3f, Interpolation.pow3In));
        }

        sa.addAction(Actions.run(new Runnable() {
            public void run() {// Quand le dernier block est détruit, on enclenche endDestruction().

                // The chain end and unregisterBlock run only after the flash and scale actions
                // finish, so the block is still on screen while it animates.
                if (rank == numberOfBlocksToDestroy) tryToEndDestruction();

                if (
                        b.getType() == 0 ||
                                b.getType() == 1 ||
                                b.getType() == 2 ||
                                b.getType() == 3 ||
                                b.getType() == 4
                        ) {//blop + star

                    showStarsAnimation(b, rank);
                    showBlopAnimation(b, rank);
                    player.addToCurrentScore(
                            getScoreFromRank(rank)
                    );

                    // Only the first block updates the HUD counter, and it passes the chain's last
                    // index, not the count.
                    if (rank == 0) {
                        hud.updateCountericonScore(numberOfBlocksToDestroy);
                    }

                    if (comesFromBomb)
                        showBombSmokeAnimation(b);

                }

                else if (b.getType() == 5) {
                    // A bomb block owns its sonar and bubble actors, and they must be taken off
                    // the stage with it.
                    if (b.sonar != null) b.sonar.remove();
                    if (b.bombBubble != null) b.bombBubble.remove();
                }// si bombe, n'oublie pas

                unregisterBlock(b);


            }
        }));

        b.addAction(sa);
    }

    /**
     * Only ranks of 2 or more add ultra. On the first ultra level the gain is boosted: 11.5 % of
     * ULTRAMAX per rank while currentmoves is 1, then 3 %. Later levels give 1 % per rank while
     * the gauge is not full. For example, rank 4 with ULTRAMAX 100 adds 46, 12 or 4. The result is
     * capped at ULTRAMAX.
     */
    private void calculateUltraScore(int rank) {
        if (lvlID >= firstLevelWithUltra && rank >= 2 && !comesFromBomb) {

            hud.updateCountericonUltra();

            if (lvlID >= firstLevelWithUltra) hud.updateUltraGauge();

            if (lvlID == firstLevelWithUltra && currentmoves == 1) {
                currentUltra += (((float) rank * 11.5f * ULTRAMAX) / 100f);
            } else if (lvlID == firstLevelWithUltra) {
                currentUltra += (((float) rank * 3 * ULTRAMAX) / 100f);
            } else if (currentUltra < ULTRAMAX) {//always a part of ultra, except if ultra is full :)
                currentUltra += (((float) rank * ULTRAMAX) / 100f);
            }

            if (currentUltra > ULTRAMAX) currentUltra = ULTRAMAX;
        }
    }

    /**
     * Called once per chain by its last block. The blocks only fall once every overlapping chain
     * has ended. The wait is 300 ms, or 800 ms after a bomb so the smoke can play.
     */
    private void tryToEndDestruction() {

        destroyblocksIndex--;

        if (destroyblocksIndex <= 0) {

            int d = 300;
            if (comesFromBomb) d = 800;

            final int delay = d;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            endDestruction();
                        }
                    });
                }
            }).start();
        }
    }

    private void checkForPollutionDestruction(Block b) {

        // Pollution is only checked for columns 0 to 6. Larger columns skip the topGrid lookup.
        if (b.getCol() <= 6)
            if (topGrid[b.getCol()][b.getRow()].polluted) {

                topGrid[b.getCol()][b.getRow()].polluted = false;//kill grunge

                player.addToCurrentPollution(1);
                player.addToTotalPollus(1);
                if (gps != null) achievements.checkUnlockPollus(player.getTotalPollus());
                hud.updateCountericonPollu();
            }
    }

    /**
     * Adds type-7 neighbours on the four sides to the list. A neighbour is skipped if it is
     * already in the list, locked, already marked, or cut off by a barricade. markedForDamage
     * stops a blocker from being taken by two chained blocks.
     */
    private ArrayList<Block> checkAroundForBlockers(Block b, ArrayList<Block> blocksForDestruction) {

        Block topneighbor = getTopNeighbor(b);
        Block botneighbor = getBottomNeighbor(b);
        Block lefneighbor = getLeftNeighbor(b);
        Block rigneighbor = getRightNeighbor(b);

        if (topneighbor != null &&
                !blocksForDestruction.contains(topneighbor) &&
                !topneighbor.singleLocked &&
                !topneighbor.doubleLocked &&
                !topneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(topneighbor.getCol(), topneighbor.getRow())

                        ) &&
                topneighbor.getType() == 7

                ) {
            topneighbor.markedForDamage = true;
            blocksForDestruction.add(topneighbor);
        }
        if (botneighbor != null &&// if existe not already a destroy candidate not currentlyLocked
                !blocksForDestruction.contains(botneighbor) &&
                !botneighbor.singleLocked &&
                !botneighbor.doubleLocked &&
                !botneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(botneighbor.getCol(), botneighbor.getRow())

                        ) &&
                botneighbor.getType() == 7

                ) {
            botneighbor.markedForDamage = true;
            blocksForDestruction.add(botneighbor);
        }
        if (lefneighbor != null && !blocksForDestruction.contains(lefneighbor) &&
                !lefneighbor.singleLocked &&
                !lefneighbor.doubleLocked &&
                !lefneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(lefneighbor.getCol(), lefneighbor.getRow())

                        ) &&
                lefneighbor.getType() == 7

                ) {
            lefneighbor.markedForDamage = true;
            blocksForDestruction.add(lefneighbor);
        }
        if (rigneighbor != null && !blocksForDestruction.contains(rigneighbor) &&
                !rigneighbor.singleLocked &&
                !rigneighbor.doubleLocked &&
                !rigneighbor.markedForDamage && !

                        isBlockedByBarricade(
                                new Vector2(b.getCol(), b.getRow()),
                                new Vector2(rigneighbor.getCol(), rigneighbor.getRow())

                        ) &&
                rigneighbor.getType() == 7

                ) {
            rigneighbor.markedForDamage = true;
            blocksForDestruction.add(rigneighbor);
        }

        return blocksForDestruction;
    }

    /**
     * Marks the barricades next to the given tile, along its column or its row, and damages those
     * that are destroyable. markedForDamage keeps a barricade from being hit twice by the same
     * source. The list is cleared on every call.
     */
    private void checkAroundForBarricades(int bcol, int brow) {

        barricadesForDestruction.clear();
        for (int i = 0; i < barricades.size(); i++) {

            Barricade barri = barricades.get(i);

            if (barri.tile1.x == bcol && (barri.tile1.y == brow || barri.tile2.y == brow) && !barricadesForDestruction.contains(barri) && !barri.markedForDamage) {
                barri.markedForDamage = true;
                barricadesForDestruction.add(barri);
            }

            if (barri.tile1.y == brow && (barri.tile1.x == bcol || barri.tile2.x == bcol) && !barricadesForDestruction.contains(barri) && !barri.markedForDamage) {
                barri.markedForDamage = true;
                barricadesForDestruction.add(barri);
            }
        }

        for (int i = 0; i < barricadesForDestruction.size(); i++) {
            Barricade barri = barricadesForDestruction.get(i);
            if (barri.destroyable) damageBarricade(barri);
        }
    }

    /*
     * VERIFIE S'IL FAUT ENLEVER UN LOCK AUTOUR, et si oui, l'enlève
     */
    private void checkAroundForLocks(Block b) {

        Block topneighbor = getTopNeighbor(b);
        Block botneighbor = getBottomNeighbor(b);
        Block lefneighbor = getLeftNeighbor(b);
        Block rigneighbor = getRightNeighbor(b);

        if (topneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(topneighbor.getCol(), topneighbor.getRow())

        )) {

            // A block holds either a single or a double lock, and one hit removes only that lock.
            if (topneighbor.singleLocked) {
                topneighbor.singleLocked = false;
                removeLock(topneighbor, Lock.TYPE.SINGLE);
            } else if (topneighbor.doubleLocked) {
                topneighbor.doubleLocked = false;
                removeLock(topneighbor, Lock.TYPE.DOUBLE);
            }
        }
        if (botneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(botneighbor.getCol(), botneighbor.getRow())

        )) {

            if (botneighbor.singleLocked) {
                botneighbor.singleLocked = false;
                removeLock(botneighbor, Lock.TYPE.SINGLE);
            } else if (botneighbor.doubleLocked) {
                botneighbor.doubleLocked = false;
                removeLock(botneighbor, Lock.TYPE.DOUBLE);
            }
        }
        if (lefneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(lefneighbor.getCol(), lefneighbor.getRow())

        )) {

            if (lefneighbor.singleLocked) {
                lefneighbor.singleLocked = false;
                removeLock(lefneighbor, Lock.TYPE.SINGLE);
            } else if (lefneighbor.doubleLocked) {
                lefneighbor.doubleLocked = false;
                removeLock(lefneighbor, Lock.TYPE.DOUBLE);
            }
        }

        if (rigneighbor != null && !isBlockedByBarricade(
                new Vector2(b.getCol(), b.getRow()),
                new Vector2(rigneighbor.getCol(), rigneighbor.getRow())

        )) {

            if (rigneighbor.singleLocked) {
                rigneighbor.singleLocked = false;
                removeLock(rigneighbor, Lock.TYPE.SINGLE);
            } else if (rigneighbor.doubleLocked) {
                rigneighbor.doubleLocked = false;
                removeLock(rigneighbor, Lock.TYPE.DOUBLE);
            }
        }
    }

    private void checkAroundForBombsIgnition(Block b) {

        Block topneighbor = getTopNeighbor(b);
        Block botneighbor = getBottomNeighbor(b);
        Block lefneighbor = getLeftNeighbor(b);
        Block rigneighbor = getRightNeighbor(b);

        // A bomb is only lit when it is not locked, not cut off by a barricade, and not lit yet,
        // so each bomb is ignited once.
        if (topneighbor != null && topneighbor.getType() == 5 &&
                !topneighbor.singleLocked &&
                !topneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(topneighbor.getCol(), topneighbor.getRow())
                )
                && !topneighbor.bombLit) updateBombToLit(topneighbor);


        if (botneighbor != null && botneighbor.getType() == 5 &&
                !botneighbor.singleLocked &&
                !botneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(botneighbor.getCol(), botneighbor.getRow())
                )
                && !botneighbor.bombLit) updateBombToLit(botneighbor);


        if (lefneighbor != null && lefneighbor.getType() == 5 &&
                !lefneighbor.singleLocked &&
                !lefneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(lefneighbor.getCol(), lefneighbor.getRow())
                )
                && !lefneighbor.bombLit) updateBombToLit(lefneighbor);

        if (rigneighbor != null && rigneighbor.getType() == 5 &&
                !rigneighbor.singleLocked &&
                !rigneighbor.doubleLocked &&
                !isBlockedByBarricade(
                        new Vector2(b.getCol(), b.getRow()),
                        new Vector2(rigneighbor.getCol(), rigneighbor.getRow())
                )
                && !rigneighbor.bombLit) updateBombToLit(rigneighbor);


    }

    public void updateBombToLit(Block b) {

        // Lighting the bomb swaps its idle bubble for a sonar.
        if (b.bombBubble != null) b.bombBubble.remove();
        b.bombLit = true;
        b.updateBombTr();
        createSonar(b);
    }

    private void showStarsAnimation(Block b, int numstars) {

        for (int i = 0; i < numstars; i++) {// STARS animation
            final Image star = new Image(Assets.i.worldmisc.star1);
            star.setName("keep");
            animateBlopStar(b, star);
        }
    }

    private void animateBlopStar(final Block b, final Image star) {

        star.setTouchable(Touchable.disabled);
        star.setOrigin(Assets.i.worldmisc.star1.getRegionWidth() / 2, Assets.i.worldmisc.star1.getRegionHeight() / 2);
        star.setPosition(b.getX() + b.getWidth() / 2 - star.getWidth() / 2, b.getY() + b.getHeight() / 2 - star.getHeight() / 2);
        float delay = .5f;
        int distance = 120;

        ParallelAction pa1 = new ParallelAction();
        // Each star spins forever while it drifts a random amount, up to ±60 px, and shrinks over
        // 0.5 s. It is removed when the shrinking ends, which also stops the endless rotation.
        pa1.addAction(Actions.forever(Actions.rotateBy(r.nextInt(20) + 30, 0.1f)));
        pa1.addAction(Actions.moveBy(r.nextInt(distance) - distance / 2, r.nextInt(distance) - distance / 2, delay, Interpolation.pow3Out));

        SequenceAction sa1 = new SequenceAction();
        sa1.addAction(Actions.scaleTo(.1f, .1f, delay));
        sa1.addAction(Actions.run(new Runnable() {
            public void run() {
                star.remove();// dissaperar
            }
        }));

        ParallelAction PA1 = new ParallelAction();
        PA1.addAction(pa1);
        PA1.addAction(sa1);
        star.addAction(PA1);
        stage.addActor(star);
    }

    private void endDestruction() {
        currentlyDestroyingBlocks = false;

        // Tutorial levels reset their block state before the blocks drop.
        if (lvldata.isTuto) TutoTools.resetBlocks(blocks);

        dropDownAllBlocks();
    }

    private void showBlopAnimation(final Block b, final int rank) {
        if (isSoundsEnabled) playPopSound();

        final TextureRegion[] tr = Assets.i.animations.getBlopFrames();
        final Animation blopAnimation = new Animation(0.06f / (1f), tr);
        final AnimatedImage blopAi = new AnimatedImage(blopAnimation, 0.06f / (1.f), false);
        blopAi.setName("keep");
        blopAi.setColor(getBlockColor(b));
        blopAi.setTouchable(Touchable.disabled);
        blopAi.setOrigin(Assets.i.animations.blop0001.getRegionWidth() / 2, Assets.i.animations.blop0001.getRegionHeight() / 2);
        blopAi.setPosition(b.getX() - b.getWidth() / 2, b.getY() - b.getHeight() / 2);
        stage.addActor(blopAi);


// new Number results
        if (popNumbersCanBeShown)
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The score number appears halfway through the blop animation: 0.06 s per
                        // frame × the frame count ÷ 2, in ms. For 10 frames that is 300 ms, and
                        // the effect is removed after the full 600 ms.
                        Thread.sleep((long) ((0.06f * (float) (tr.length) * 1000f / 2f)));// moitié de l'animation
                    } catch (InterruptedException e) {
                    }
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {

                            pop1ScoreNumber(
                                    b.getCol() * M.side + M.decalx + M.side / 2f,
                                    b.getRow() * M.side + M.decaly + M.side / 2f,
                                    rank);
                        }
                    });
                }
            }).start();

        new Thread(new Runnable() {// enleve l'effet à la fin de l'animation
            public void run() {
                try {
                    Thread.sleep((long) ((0.06f * (float) (tr.length) * 1000f)));
                } catch (InterruptedException e) {
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        blopAi.remove();
                    }
                });
            }
        }).start();
    }

    private void showBombSmokeAnimation(final Block b) {

        poofClouds(b.getX(), b.getY(), .7f, 8);

    }


}
