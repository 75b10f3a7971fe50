/*
 * Draws one frame of the level: it clears the screen to black, restores the batch's default
 * shader, advances the level's own logic, then steps and draws the stage actors using the frame's
 * delta time.
 */
package com.tordarel.game.mania.pro.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.tordarel.game.mania.pro.Screens.Level;

public class WorldRenderer {


	Level world;
	Stage stage;
	Batch batch;
	
	Viewport viewport;
	
	float delta;
	
	public WorldRenderer(Level world) {
		this.world = world;
		this.stage = world.getStage();
		batch = stage.getBatch();
		
		

	}
	

	public void render() {
		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.setShader(null);
		
		world.update();
		
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		


		
	}
	
	
	
	public float getDelta(){
		return delta;
	}
	
	public void dispose(){
		


	}

}
