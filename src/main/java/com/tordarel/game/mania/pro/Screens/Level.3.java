package com.tordarel.game.mania.pro.Screens;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Data.Player;
import com.tordarel.game.mania.pro.Device.GPlayServicesInterface;
import com.tordarel.game.mania.pro.Effects.StarsHalo;
import com.tordarel.game.mania.pro.Model.BgGrid;
import com.tordarel.game.mania.pro.Model.Block;
import com.tordarel.game.mania.pro.Tools.Achievements;
import com.tordarel.game.mania.pro.Tools.Assets;
import com.tordarel.game.mania.pro.Tools.M;
import com.tordarel.game.mania.pro.Tools.TimerWorld;

import java.util.ArrayList;
import java.util.Random;

public class Level implements Screen {

    int levelnumberofcolumns;
    int levelnumberofrows;

	Stage stage;  
	
	Boolean currentlyTouchingBlocks;
	int pointinoncol,pointinonrow,origincol,originrow,potentialcol,potentialrow;
	
	Block lastconnectedblock;
	
	
	Block pointedblock;

	Boolean isSoundsEnabled;
 
    Random r;
    
    public Boolean blocksCanBeTapped;
    
    TimerWorld timerWorld;
    
    Boolean currentlydraggin;
    
    int lvlID;
    int currentmoves;
    
    Player player;
    
    Array<Block> blocks;
    
    Achievements achievements;
    
    public Boolean currentlyDestroyingBlocks;
    
    Boolean comesFromBomb;
    
    Boolean generate1LocalizedBombAfterDropDown;
    
    Vector2 LocalizedBombCoordinates;
    
    public Boolean currentlyGenerating1Bomb;
    
    int chainLengthForBonus;
    
    public float ULTRAMAX;
    public float currentUltra;
   
    GPlayServicesInterface gps;
    
    BgGrid bggrid;
    
        
    public Image pandaGhost;
    public Image bombGhost;
    

	/*** THIS METHOD HANDLES THE LISTENER SYSTEM OF THE GAME ***/
	
	public void handleListener()
	{	
		// One list is shared by all three callbacks for the life of the listener. touchDown clears
		// it at the start and touchUp clears it at the end.
		ArrayList<Block> connectedBlocks = new ArrayList<>();
		
		InputListener il = new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				
				super.touchDown(event, x, y, pointer, button);
				
				currentlydraggin=false;
				connectedBlocks.clear();
				
				if(blocksCanBeTapped && !currentlyDestroyingBlocks)
				{
					// Clearing the timer here stops any hint countdown in progress as soon as a
					// new touch begins.
					timerWorld=null;
					
					pointedblock=getBlockFromCoordinates(x,y);
		    		
					if(pointedblock!=null)
					{
						currentlyTouchingBlocks=true;
						
		    			stopHintinBlocks(); 
		    			
			    		// A chain can start only from an unpicked, unlocked, grabbable block
			    		// inside the playable rows. Types 6 and 7 can never start a chain.
			    		if((pointedblock.picked==false && pointedblock.getRow()<levelnumberofrows)
			    		&& (pointedblock.singleLocked!=true && pointedblock.doubleLocked!=true) && (pointedblock.getType() !=6 && pointedblock.getType()!=7) && pointedblock.canBegrabed==true) 
			    		{
			    			if(isSoundsEnabled && pointedblock.getType()!=5) 
		    				{
			    				playConnectSound(1);
		    				}
			    			lastconnectedblock=pointedblock;
			    			connectedBlocks.add(pointedblock);
			    			
			    			// Every block that cannot join this chain is flagged to be drawn set
			    			// back. Types 5, 6 and 7 stay as they are. touchUp clears all flags
			    			// again.
			    			for(int j=0;j<blocks.size;j++) 
							{
								if(blocks.get(j).getType()!=pointedblock.getType() && blocks.get(j).getType()!=5 && blocks.get(j).getType()!=6 && blocks.get(j).getType()!=7) blocks.get(j).setback=true;
							}
			    			
			    			pointedblock.setback=false;
			    			
	    					if(pointedblock.getType()!=5) 
	    					{
	    						pointedblock.connected=true;
	    						pointedblock.animeDodelin();
	    					}
			    			
			    			origincol=pointedblock.getCol();
							originrow=pointedblock.getRow(); 
			    			// Returning true from touchDown is what makes scene2d send
			    			// touchDragged and touchUp to this listener.
			    			return true; // just to enable the dragging listener 
			    		}
					}
				} 
	    		// True is returned even when no block was hit, so touchUp still runs and resets
	    		// the touch state.
	    		return true; // just to enable the dragging listener
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) 
			{	
				if (blocksCanBeTapped && !currentlyDestroyingBlocks)
				{

				// Snaps the stage point to a grid cell: subtracts the board offset, adds half a
				// cell and rounds, then shifts to zero-based. With side 100 and decalx 20, a touch
				// at x 170 gives round(200/100)-1 = 1.
				potentialcol=Math.round(((event.getStageX()-M.decalx+M.side/2f))/M.side)-1;
				potentialrow=Math.round(((event.getStageY()-M.decaly+M.side/2f))/M.side)-1;
				
				// Dragging does nothing when the chain started on type 5, 6 or 7, or when the
				// finger is above the playable rows.
				if(pointedblock !=null && (pointedblock.getType() !=5 && pointedblock.getType()!=6 && pointedblock.getType()!=7) && potentialrow<levelnumberofrows)
				{
				
				super.touchDragged(event, x, y, pointer);
			
				checkHitBox(event.getStageX(),event.getStageY());

				// Work happens only when the finger enters a new in-bounds cell. Small moves
				// inside the same cell change nothing.
				if((pointinoncol != origincol || pointinonrow !=originrow)
						&& (pointinoncol>=0 &&  pointinoncol<=levelnumberofcolumns-1 && pointinonrow>=0 && pointinonrow<=levelnumberofrows-1)) {
				
					origincol=pointinoncol;
					originrow=pointinonrow;
					
					currentlydraggin=true;
					
					Block potentialblock=null;

					if(getBlockFromCoordinates(event.getStageX(), event.getStageY())!=null) potentialblock=getBlockFromCoordinates(event.getStageX(), event.getStageY());
					
					// A block can be linked only if it has the same color, touches the chain end
					// in one of the 8 neighbouring cells, is not locked, can be grabbed, and no
					// barricade lies between the two.
					if(potentialblock!=null && potentialblock.getColorType()==lastconnectedblock.getColorType() 
						&& (lastconnectedblock.getCol()<=potentialblock.getCol()+1 && lastconnectedblock.getCol()>=potentialblock.getCol()-1) 
						&& (lastconnectedblock.getRow()<= potentialblock.getRow()+1 && lastconnectedblock.getRow()>=potentialblock.getRow()-1)
						&& (potentialblock.singleLocked!=true && potentialblock.doubleLocked!=true) && potentialblock.canBegrabed==true
						&& !isBlockedByBarricade(new Vector2(lastconnectedblock.getCol(),lastconnectedblock.getRow()), new Vector2(potentialblock.getCol(),potentialblock.getRow())))
					  {

						// going back onto an already connected block undoes the last link
						Boolean alreadyadded=false;
						 
				        for (int i=0;i<connectedBlocks.size();i++) 
				        {
				        	if(connectedBlocks.get(i) == potentialblock)
				        	{
				        		alreadyadded=true;			
				        		
				        		// Moving back onto the second-to-last block of the chain drops the
				        		// last link. Any other already-linked block is only marked as
				        		// added and the chain stays as it is.
				        		if (connectedBlocks.size()>1 && potentialblock==connectedBlocks.get(connectedBlocks.size()-2))
				        		{
				        			
				        			if(currentUltra>=ULTRAMAX) bggrid.reSetChesstiles();
				        			
				        			lastconnectedblock.animePickin();
				        			
									lastconnectedblock.connected=false;
									lastconnectedblock.removeAllActionsFromBlock();
									
                                 connectedBlocks.remove(connectedBlocks.size()-1); 
                                 connectedBlocks.trimToSize();

                                 // The chain still holds at least one block here, because removal
                                 // happens only when it held more than one.
                                 lastconnectedblock=(Block) connectedBlocks.get(connectedBlocks.size()-1); 
                                 lastconnectedblock.animePickin();
                                 
                                 // Once the chain falls just below the bonus length, the bomb and
                                 // panda previews must go, or a stale preview stays on screen.
                                 if(connectedBlocks.size()==chainLengthForBonus-1)
                                 {
                                	 if(bombGhost!=null) { bombGhost.clear();bombGhost.remove(); }
                                	 if(pandaGhost!=null) { pandaGhost.clear();pandaGhost.remove(); }
                                 }
                                 
                                 // The bonus preview follows the new chain end. It shows the panda
                                 // when the ultra gauge is full and the plain bomb otherwise.
                                 // Levels below 3 never get a bonus.
                                 if(connectedBlocks.size()>=chainLengthForBonus && lvlID>=3)
        				    	 {
                                	 
                                	 if(currentUltra>=ULTRAMAX)
                             		{
                                		bggrid.reSetChesstiles();
                             			bggrid.showPandaBombTiles(((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock))).getX(), ((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock))).getY()); 
                                		displayPandaGhost((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                             		}
                             		else
                             		{
                             			displayBombGhost((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                             		}
        				    	 }
				        			 
				        		}
				        		else if(connectedBlocks.size()==1) 
				        		{ 
				        			lastconnectedblock=(Block) connectedBlocks.get(connectedBlocks.size()-1); 
				        			lastconnectedblock.removeAllActionsFromBlock();
					        		lastconnectedblock.animePickin();
				        		}
				        	}
				        }
				        	        // A block joins the chain only when it is not already in it
				        	        // and the current end is not of type 5 or 6, so the chain
				        	        // cannot extend past those types.
				        	        if(!alreadyadded && lastconnectedblock.getType()!=5 && lastconnectedblock.getType()!=6) // add the new block to the chain
				        			{
				        			connectedBlocks.add(potentialblock);
				        			lastconnectedblock=potentialblock;
				        			
				        			lastconnectedblock.removeAllActionsFromBlock();
				        			
				        			lastconnectedblock.connected=true;
				        			lastconnectedblock.animePickin();
				        			lastconnectedblock.animeDodelin();
				        			
				        			 // The bounce sound plays only on the exact step that reaches
				        			 // the bonus length, not on every longer step.
				        			 if(connectedBlocks.size()==chainLengthForBonus && lvlID>=3)
						        	{
				        				if(isSoundsEnabled) Assets.i.sfx.bounce3.play();						        	
						        	}
				        			 
				        			if(connectedBlocks.size()>=chainLengthForBonus && lvlID>=3)
		        				    { 
		        				    
                                		if(currentUltra>=ULTRAMAX)
                                		{
                                			bggrid.reSetChesstiles();
                                			bggrid.showPandaBombTiles(((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock))).getX(), ((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock))).getY()); 
                                			displayPandaGhost((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                                		}
                                		else
                                		{
                                			displayBombGhost((Block) connectedBlocks.get(connectedBlocks.indexOf(lastconnectedblock)));
                                		}
		        				    	}
				        			
				        			// Stars start from the bonus length. With chainLengthForBonus
				        			// 6, a 6-block chain gives rank 5.
				        			if( connectedBlocks.size() > (chainLengthForBonus-1) && lvlID>= 3)
				        			showEachStarForChainBonus (lastconnectedblock,connectedBlocks.size()-1);
				        			}

						if(connectedBlocks.size()>0) updateLinks(connectedBlocks);
					
						if(isSoundsEnabled)  
						{
							 playConnectSound(connectedBlocks.size());
						}
						
					}
				
				
				}
				
				}
			}

			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) 
			{
				super.touchUp(event, x, y, pointer, button);
				
				comesFromBomb=false;
				
				if(blocksCanBeTapped && pointedblock !=null && !currentlyDestroyingBlocks)
		    	{
				removeAllLinks();

				bggrid.reSetChesstiles();
				
				// A chain of 3 or more counts as a move, unless a tutorial rule rejects it. Level
				// 3 needs 6 or more on move 0. Level 4 rejects any chain on move 0. Level 5 needs
				// 6 or more on moves 0 and 1.
				if(connectedBlocks.size()>=3 ) 
				{				
					// LEVEL 3 RULE
					if((lvlID!=3 || currentmoves!=0 || !(connectedBlocks.size()<6))
					
					// LEVEL 4 RULE 
					&& (lvlID!=4 || currentmoves!=0 || !(connectedBlocks.size()>=3)) &&
				       
					// LEVEL 5 TWIN RULE 
					(lvlID!=5 || currentmoves!=0 || !(connectedBlocks.size()<6)) &&
					(lvlID!=5 || currentmoves!=1 || !(connectedBlocks.size()<6)) 
					
					)
					{
						currentmoves++;
		    			
		    			// Chain-length achievements are checked only at the exact configured
		    			// lengths, and only when a services interface exists.
		    			if((connectedBlocks.size()==achievements.chainlength1
		    				|| connectedBlocks.size()==achievements.chainlength2
		    				|| connectedBlocks.size()==achievements.chainlength3)
		    				&& gps!=null) 
		    			{
		    				achievements.checkUnlockChainLength(connectedBlocks.size()); 	
		    			}
						
						if(connectedBlocks.size()>=chainLengthForBonus && lvlID>=3)
				    	{
							currentlyGenerating1Bomb=true;
							
							if(currentUltra>= ULTRAMAX) // PANDA GENERATED
							{
			    				animeGrowPandaGhost(connectedBlocks.get(connectedBlocks.size()-1));
			    				
			    				player.addToTotalPandaBombs(1);
								
								if(gps!=null)
								{
									achievements.checkUnlockPandaBomb(player.getTotalPandaBombs());
								}
								
							}
							else // BOMB GENERATED
							{
			    				animeGrowBombGhost();
			    				
			    				player.addToTotalBombs(1);
								
								if(gps!=null)
								{
									achievements.checkUnlockBomb(player.getTotalBombs());
								}
							} // BOMB
							
							// The bonus is placed at the last linked cell, but only after the
							// drop-down. The coordinates are saved as column and row, not pixels.
							generate1LocalizedBombAfterDropDown=true;
							LocalizedBombCoordinates=new Vector2(connectedBlocks.get(connectedBlocks.size()-1).getCol(),connectedBlocks.get(connectedBlocks.size()-1).getRow());

				    	}
						
						// Blocks are destroyed after the bonus state is set, so the drop-down
						// logic can see that state.
						destroyBlocks(connectedBlocks);
					}
				}
				else if(connectedBlocks.size()>1 && connectedBlocks.size()<3) // chain too short
				{
					for(int i=0;i<connectedBlocks.size();i++) // revert
					{
						connectedBlocks.get(i).connected=false;
						connectedBlocks.get(i).removeAllActionsFromBlock();
					}
				}
				else if(connectedBlocks.size()==1 && (lvlID !=4 || currentmoves !=0 || (connectedBlocks.get(0).getCol()==1 && connectedBlocks.get(0).getRow()==5))  ) // 1 block received only
		    			{
							pointedblock.connected=false;
							pointedblock.removeAllActionsFromBlock();
							
							potentialcol=Math.round(((event.getStageX()-M.decalx+M.side/2f))/M.side)-1;
							potentialrow=Math.round(((event.getStageY()-M.decaly+M.side/2f))/M.side)-1;
						
							// A type 5 block acts only when the finger is lifted on its own cell.
							// If bombLit is false, a hint is scheduled instead.
							if(connectedBlocks.get(0).getType()==5 && connectedBlocks.get(0).getCol()==potentialcol && connectedBlocks.get(0).getRow()==potentialrow) 
							{
								if(connectedBlocks.get(0).bombLit)
								{
									// Every block's running actions are stopped before the bomb
									// resolves, so earlier animations do not carry over into the
									// explosion.
									for(int bl=0;bl<blocks.size;bl++)
									{
										blocks.get(bl).removeAllActionsFromBlock();
									}
									
									currentmoves++;
									comesFromBomb=true;
				    				dealWithBomb(connectedBlocks.get(0));
								}
								else
								{
									scheduleAHintConnectableBlocks();
								}
							}

							else scheduleAHintConnectableBlocks();
		    			}
				// Resets the set-back flags from touchDown for every block, whatever the chain
				// result was.
				for(int j=0;j<blocks.size;j++) blocks.get(j).setback=false;
				
				currentlydraggin=false;
		    	} 
				
			// This clearing runs even when input was blocked, so the next touch always starts with
			// an empty chain.
			currentlyTouchingBlocks=false;
			connectedBlocks.clear();
				
}
		};
		
		stage.addListener(il);
	}
    
	public void playBabySfx(int numtype)
	{
		// Cases outside 0 to 4 fall back to the babydoo sound.
		float volume=0.5f;
		
		switch (numtype) 
		{
		case 0: Assets.i.sfx.babydowui.play(volume); break;
		case 1: Assets.i.sfx.babydoo.play(volume); break;
		case 2: Assets.i.sfx.babywouai.play(volume); break;
		case 3: Assets.i.sfx.babyyeah.play(volume); break;
		case 4: Assets.i.sfx.babyoupapa.play(volume); break;
		default:Assets.i.sfx.babydoo.play(volume); break;
		}
	}
	
	public void playBubbleSfx()
	{
		switch (r.nextInt(2)) 
		{
		case 0: Assets.i.sfx.bubble1.play(); break;
		case 1: Assets.i.sfx.bubble2.play(); break;
		case 2: Assets.i.sfx.bubble3.play(); break;
		}
	}
	
	
	public void playBounceSfx()
	{
		switch (r.nextInt(2)) 
		{
		case 0:	Assets.i.sfx.bounce1.play(0.1f); break;
		case 1: Assets.i.sfx.bounce2.play(0.1f); break;
		case 2: Assets.i.sfx.bounce3.play(0.1f); break;
		}
	}

	public void playImpactSfx()
	{
		switch (r.nextInt(1)) 
		{
		case 0:	Assets.i.sfx.impact.play(1f); break;
		}
	}
	
	/**
	 * The pitch rises with the chain length. Ranks above 17, and ranks below 1, use the connect17
	 * sound.
	 */
	public void playConnectSound(int rank)
	{
		float volume=0.2f;
		switch (rank) {
		case 1: Assets.i.sfx.connect1.play(volume); break;
		case 2: Assets.i.sfx.connect2.play(volume); break;
		case 3: Assets.i.sfx.connect3.play(volume); break;
		case 4: Assets.i.sfx.connect4.play(volume); break;
		case 5: Assets.i.sfx.connect5.play(volume); break;
		case 6: Assets.i.sfx.connect6.play(volume); break;
		case 7: Assets.i.sfx.connect7.play(volume); break;
		case 8: Assets.i.sfx.connect8.play(volume); break;
		case 9: Assets.i.sfx.connect9.play(volume); break;
		case 10: Assets.i.sfx.connect10.play(volume); break;
		case 11: Assets.i.sfx.connect11.play(volume); break;
		case 12: Assets.i.sfx.connect12.play(volume); break;
		case 13: Assets.i.sfx.connect13.play(volume); break;
		case 14: Assets.i.sfx.connect14.play(volume); break;
		case 15: Assets.i.sfx.connect15.play(volume); break;
		case 16: Assets.i.sfx.connect16.play(volume); break;
		case 17: Assets.i.sfx.connect17.play(volume); break;
		default: Assets.i.sfx.connect17.play(volume); break;
		}	
	}
	
	//** produce a star halo effect starting from a block, growing with the chain rank
	private void showEachStarForChainBonus (Block b, int rank)
	{
		// The halo radius grows 12 per rank from 40, up to a limit of 250. Rank 5 gives 100 and
		// rank 18 or more gives 250.
		int dist = rank*12+40;
		if (dist>250) dist=250;
		
		// Stars grow 3 per rank, up to 25. Rank 5 gives 15 stars and rank 9 or more gives 25.
		int numStars=rank*3;
		if(numStars>25) numStars=25;
		
		// The halo is centred on the block's cell by adding half a cell side to its corner
		// position.
		new StarsHalo(b.getX()+M.side/2f,b.getY()+M.side/2f, dist, stage,-1,numStars);
	}
	

}
