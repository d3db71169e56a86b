/*
 * Simulates one confetti burst frame by frame. Each render call advances the Emitter's emitTimer
 * and elapsedMs, then spawns particles with random size, shape, color, speed and angle taken from
 * the Party. It then steps force, motion, lifetime, rotation and flip for every held particle.
 * State carries over between calls in the Emitter and the particles list, so render is meant to be
 * called once per frame with that frame's delta. Particles at or below zero alpha are dropped, and
 * only those inside drawArea are returned.
 */
package nl.dionsegijn.konfetti.core

import android.content.res.Resources
import android.graphics.Rect
import emitter.Emitter
import emitter.EmitterConfig
import emitter.Particle
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import party.Party
import party.RenderedParticle
import ui.shapes.Shape
import ui.shapes.Vector

class PartySystem(party: Party) {
    val startTime: Long = System.currentTimeMillis()
    val active: Boolean = true
    /**
     * Display density scales particle size from dp and is also passed as each particle's gravity,
     * which multiplies its movement step.
     */
    val emitter: Emitter = Emitter(party.emitterConfig, Resources.getSystem().displayMetrics.density)
    val particles = ArrayList<Particle>()
    val party: Party = party

    fun render(deltaSeconds: Float, drawArea: Rect): ArrayList<RenderedParticle> {
        // Calculate new particles
        if (active) {
            // Add particles if time has passed
            // Apply timer
            emitter.emitTimer = emitter.emitTimer + deltaSeconds

            val config: EmitterConfig = emitter.config
            val durationInSec: Float = (config.durationMs / 1000f)

            // If this is the first spawn cycle, and the time is greater than the duration
            if (emitter.elapsedMs == 0f && deltaSeconds > durationInSec) {
                // A first frame longer than the whole duration is clamped: with durationMs 500, a
                // delta of 0.8 s and an interval of 0.1 s, it emits 5 particles, not 8.
                emitter.emitTimer = durationInSec
            }

            var newParticles: List<Particle> = emptyList()
            // If emitTimer is greater than the interval and ("0" means infinite or infinite not reached and ttl if not reached)
            if (emitter.emitTimer >= config.intervalSeconds && (config.durationMs == 0L || !(emitter.elapsedMs >= config.durationMs))) {
                // Counts whole intervals: a timer of 0.25 s with a 0.1 s interval emits 2
                // particles, and the modulo after the loop keeps the 0.05 s remainder.
                val emitAmount = (emitter.emitTimer / config.intervalSeconds).toInt()
                val emitted = ArrayList<Particle>()
                newParticles = emitted
                for (i in 1..emitAmount) {
                    val size = party.sizes[emitter.random.nextInt(party.sizes.size)]

                    val emitterLocation = emitter.locate(party.source, drawArea)
                    val position = Vector(emitterLocation.x, emitterLocation.y)
                    val particleSize = emitter.density * size.sizeInDp
                    // Base mass plus a random share of its variance: mass 5, variance 0.2 and a
                    // random value of 0.5 give 5.5.
                    val mass = size.mass + size.mass * emitter.random.nextFloat() * size.massVariance

                    var shape = party.shapes[emitter.random.nextInt(party.shapes.size)]
                    if (shape is Shape.DrawableShape) {
                        // Copy shape, deep copy drawable
                        var drawable = shape.drawable.constantState?.newDrawable()?.mutate()
                        // A mutated copy from the constant state gives each particle its own
                        // drawable; without a constant state the original drawable is shared.
                        if (drawable == null) {
                            drawable = shape.drawable
                        }
                        shape = Shape.DrawableShape(drawable, shape.tint)
                    }

                    val color = party.colors[emitter.random.nextInt(party.colors.size)]
                    val timeToLive = party.timeToLive
                    val fadeOut = party.fadeOut

                    val speedMax = party.speedMax
                    val speedMin = party.speedMin
                    val speed: Float =
                        if (speedMax != -1f) {
                            speedMin + emitter.random.nextFloat() * (speedMax - speedMin)
                        } else {
                            speedMin
                        }

                    val spread = party.spread
                    val degrees = party.degrees
                    val angle: Double =
                        if (spread == 0) {
                            degrees.toDouble()
                        } else {
                            // The spread is centered on degrees, with integer halving: 90 with a
                            // spread of 60 gives 60 to 120, and with a spread of 45 it gives 68 to
                            // 112.
                            val min = degrees - spread / 2
                            min + emitter.random.nextDouble() * ((degrees + spread / 2) - min)
                        }

                    val angleInRadians = Math.toRadians(angle.toDouble())
                    // Screen y grows downward, so an angle of 90 degrees sends the particle
                    // straight down.
                    val velX = speed * cos(angleInRadians).toFloat()
                    val velY = speed * sin(angleInRadians).toFloat()
                    val velocity = Vector(velX, velY)

                    val acceleration = party.rotationSpeed
                    val force = party.force
                    // Each axis takes its own randomize call, so the x and y force scales vary
                    // independently.
                    val forceX = force.x * emitter.randomize(force)
                    val forceY = force.y * emitter.randomize(force)
                    val gravity = emitter.density

                    val newParticle =
                        Particle(
                            position,
                            color,
                            particleSize,
                            mass,
                            shape,
                            timeToLive,
                            fadeOut,
                            velocity,
                            acceleration,
                            forceY,
                            forceX,
                            gravity,
                        )
                    emitted.add(newParticle)
                }
                // Reset emitTimer
                emitter.emitTimer = emitter.emitTimer % config.intervalSeconds
            }
            // Add elapsed time regardless if new particles or not
            emitter.elapsedMs += deltaSeconds * 1000
            // New particles join the list before the physics loop, so they are stepped in the same
            // frame they spawn.
            particles += newParticles
        }

        for (particle in particles) {
            val force: Vector = particle.force
            // Acceleration is force divided by mass and is added to velocity once per call,
            // without scaling by deltaSeconds.
            val ax = force.x * (1F / particle.mass)
            val ay = force.y * (1F / particle.mass)
            particle.velocity.x += ax
            particle.velocity.y += ay

            val position: Vector = particle.position
            if (position.y > drawArea.height()) {
                // A particle past the bottom edge gets zero alpha and skips the rest of the step,
                // so the removeAll below discards it.
                particle.alpha = 0
                continue
            }

            val motion: Vector = particle.motion
            motion.x += particle.velocity.x
            motion.y += particle.velocity.y
            // Drag is applied after velocity is added, so motion accumulates from frame to frame
            // and is damped every frame.
            motion.x *= particle.drag
            motion.y *= particle.drag

            // The step scale is delta times speedFactor times gravity, where gravity is the
            // display density.
            val aDelta = deltaSeconds * particle.speedFactor * particle.gravity
            position.x += motion.x * aDelta
            position.y += motion.y * aDelta
            particle.timeToLive -= (deltaSeconds * 1000).toLong()

            particle.timeToLive.let { ttl ->
                particle.alpha =
                    if (ttl <= 0L) {
                        // Once the time to live, in milliseconds, runs out, fadeOut lowers alpha
                        // by the truncated value of 5·delta·speedFactor and stops at 0; without
                        // fadeOut the particle vanishes at once.
                        if (particle.fadeOut) {
                            val alpha = particle.alpha - (5 * deltaSeconds * particle.speedFactor).toInt()
                            if (alpha < 0) 0 else alpha
                        } else {
                            0
                        }
                    } else {
                        particle.alpha
                    }
            }

            particle.apply {
                rotation += (rotationSpeed * deltaSeconds * speedFactor)
                // Rotation wraps to 0 when it reaches 360 degrees.
                if (rotation >= 360.0f) {
                    rotation = 0.0f
                }

                flipCountdown -= (abs(flipSpeed) * deltaSeconds * speedFactor)
                val sizeCache = size
                if (flipCountdown < 0f) {
                    flipCountdown = sizeCache
                }
                // The countdown runs from size down to 0 and then restarts, so flip goes 1 to 0 to
                // 1: with size 20 and a countdown of 5, flip is 0.5.
                flip = (abs(flipCountdown / sizeCache - .5f) * 2)
            }
            // Alpha goes into the top byte over the color's RGB: alpha 255 with color 0xFF0000
            // gives 0xFFFF0000.
            particle.argb = particle.alpha shl 24 or (particle.color and 0x00FFFFFF)
            particle.onScreen = drawArea.contains(position.x.toInt(), position.y.toInt())
        }

        // Drop particles that have faded out
        particles.removeAll { particle -> particle.alpha <= 0 }

        // Filter only the particles on the screen
        val allParticlesSize = particles.filter { particle -> particle.onScreen }
        // Off-screen particles that still have alpha stay in particles for later frames but are
        // left out of the returned list.
        val list = ArrayList<RenderedParticle>(allParticlesSize.size)
        allParticlesSize.forEach { particle ->
            list.add(
                RenderedParticle(
                    x = particle.position.x,
                    y = particle.position.y,
                    width = particle.size,
                    height = particle.size,
                    color = particle.argb,
                    rotation = particle.rotation,
                    flip = particle.flip,
                    shape = particle.shape,
                    alpha = particle.alpha,
                ),
            )
        }
        // A new list is built on each call, holding only snapshot values of the particles.
        return list
    }
}
