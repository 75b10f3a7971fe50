#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec4 u_outlineColor;

// one texel of the 256x128 font page: the outline is the glyph grown by one texel
const vec2 texel = vec2(1.0 / 256.0, 1.0 / 128.0);

float alphaAt(vec2 offset) {
    return texture2D(u_texture, v_texCoords + offset * texel).a;
}

void main() {
    float fill = alphaAt(vec2(0.0, 0.0));
    float edge = max(max(max(alphaAt(vec2(-1.0, 0.0)), alphaAt(vec2(1.0, 0.0))),
                         max(alphaAt(vec2(0.0, -1.0)), alphaAt(vec2(0.0, 1.0)))),
                     max(max(alphaAt(vec2(-1.0, -1.0)), alphaAt(vec2(1.0, 1.0))),
                         max(alphaAt(vec2(-1.0, 1.0)), alphaAt(vec2(1.0, -1.0)))));
    vec3 rgb = mix(u_outlineColor.rgb, v_color.rgb, fill);
    gl_FragColor = vec4(rgb, max(fill, edge * u_outlineColor.a) * v_color.a);
}
